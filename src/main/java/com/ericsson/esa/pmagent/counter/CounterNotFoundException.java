/*
 * Checked exception for a missing counter. The four constructors pass an optional message and
 * cause straight to Exception.
 */
package com.ericsson.esa.pmagent.counter;

public class CounterNotFoundException extends Exception
{

   private static final long serialVersionUID = 1L;

   public CounterNotFoundException()
   {
   }

   public CounterNotFoundException(String message)
   {
      super(message);
   }

   public CounterNotFoundException(Throwable cause)
   {
      super(cause);
   }

   public CounterNotFoundException(String message, Throwable cause)
   {
      super(message, cause);
   }
}
