package com.ericsson.esa.esausm.script;

import java.io.InputStream;

/**
 * Abstraction for reading user input from a user specific input stream.
 */
public interface ArgumentReader
{
  /**
   * Reads user input from the given {@link InputStream}. It could also
   * print out the prompt as necessary.
   * 
   * @param stream The {@link InputStream} to read user input from.
   * @param prompt Prompt to show to the user if applicable.
   * @return An array of characters representing the input the user provided.
   */
  public char[] readArgument(InputStream stream, String prompt);
}
