/*
 * Supplies a one-entry resource bundle that maps the key "description" to the collector's
 * description text, served through the standard ListResourceBundle lookup.
 */
package win.any;

import java.util.ListResourceBundle;

public class UserRightsV2Messages extends ListResourceBundle {
   private static final String COPYRIGHT = "Acme Confidential OCO " +
           "Source Materials 5724-F82 (C) Copyright Acme Software Ltd. 2004 " +
           "The source code for this program is not published " +
           "or otherwise divested of its trade secrets, " +
           "irrespective of what has been deposited with the U.S. " +
           "Copyright Office.";

   //Convenience string so a programmer can quickly get the name of 
   //   this files class.
   public static final String CLASS_NAME = "win.any.UserRightsV2Messages";

   public final static String description = "description";

   /**
    * ListResourceBundle reads this array to build its key lookup; it hands back the shared static
    * array itself.
    */
   public Object[][] getContents() {
      return contents_;
   }

   /**
    * Each row pairs a key with its text, keyed by the description constant.
    */
   private final static Object[][] contents_ = {
         {description, "Description: Returns the account rights and the users entrusted with them. These rights determine logon privileges.\nCommand: GetPrivileges.exe\n"}
   };
}
