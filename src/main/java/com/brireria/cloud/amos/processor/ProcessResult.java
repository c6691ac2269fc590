package com.brireria.cloud.amos.processor;

/**
 * What a processor gives back for a file; its serializer writes it to the response.
 */
public interface ProcessResult {
}
