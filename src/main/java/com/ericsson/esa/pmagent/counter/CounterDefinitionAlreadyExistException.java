/*
 * Checked exception for a counter definition that already exists. Its constructors match
 * Exception's: no argument, a message, a cause, or both.
 */
package com.ericsson.esa.pmagent.counter;

public class CounterDefinitionAlreadyExistException extends Exception
{

   private static final long serialVersionUID = 1L;

   public CounterDefinitionAlreadyExistException()
   {
   }

   public CounterDefinitionAlreadyExistException(String message)
   {
      super(message);
   }

   public CounterDefinitionAlreadyExistException(Throwable cause)
   {
      super(cause);
   }

   public CounterDefinitionAlreadyExistException(String message, Throwable cause)
   {
      super(message, cause);
   }
}
