/*
 * Checked exception for a counter definition that fails validation. The constructors mirror
 * Exception's, carrying an optional message and cause.
 */
package com.ericsson.esa.pmagent.counter;

public class CounterDefinitionValidationException extends Exception
{

   private static final long serialVersionUID = 1L;

   public CounterDefinitionValidationException()
   {
   }

   public CounterDefinitionValidationException(String message)
   {
      super(message);
   }

   public CounterDefinitionValidationException(Throwable cause)
   {
      super(cause);
   }

   public CounterDefinitionValidationException(String message, Throwable cause)
   {
      super(message, cause);
   }
}
