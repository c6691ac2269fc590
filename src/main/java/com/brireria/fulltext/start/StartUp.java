package com.brireria.fulltext.start;

public class StartUp {
    
    /**
     * The entry point does nothing; running it exits at once.
     */
    public static void main(String[] args) {

    }

}
