package com.brireria.cloud.amos.processor;

/**
 * A result that is one object, written as its text unless the processor's serializer does more.
 */
public class SimpleObjectProcessResult implements ProcessResult {
    private final Object resultObject;

    /**
     * The object may be null. The default serializer then writes "null".
     */
    public SimpleObjectProcessResult( Object resultObject ) {
        this.resultObject = resultObject;
    }

    public Object getResultObject() {
        return resultObject;
    }
}
