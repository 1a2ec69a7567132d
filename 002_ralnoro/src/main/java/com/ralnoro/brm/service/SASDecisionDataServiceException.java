/*
 * Unchecked exception that carries an integer error code next to its message, so callers can
 * branch on the code instead of parsing text. Most constructors treat their string as a key and
 * resolve it through Messages.getMessage; one also fills MessageFormat placeholders, and one takes
 * the text as is. A constructor that is given no code leaves it at -1, the same value as
 * OTHER_EXCEPTION. The nested subclass repeats every constructor except the no-cause
 * message-and-objects-free combinations it lacks, so a caller can catch it apart from the general
 * type.
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.util.Messages;

import java.text.MessageFormat;

public class SASDecisionDataServiceException extends RuntimeException {
	private static final long serialVersionUID = -2332474680447263648L;

	/**
	 * Error code constants; callers pass one of these to a constructor or to setErrorcode and read
	 * it back through getErrorcode.
	 */
	public static final int OPTIMISTICLOCKING_FAILURE_EXCEPTION = 3;

	public static final int DEFAULT_VERSION_LOCKED = 53;

	public static final int CONSTRAINT_VIOLATION_EXCEPTION = 7;

	public static final int OBJECT_NOT_FOUND = 9;

	public static final int NO_PERMISSION = 17;

	public static final int VALIDATION_EXCEPTION = 23;

	public static final int DEPLOY_EXCEPTION = 27;

	public static final int LOOKUP_VALIDATEION_EXCEPTION = 29;

	public static final int LOOKUP_DELIMITER_EXCEPTION = 31;
	
	public static final int CASE_IN_RUNNING = 33;
	
	public static final int INVALID_PHYSICAL_TABLE = 13; 

	public static final int MISMATCHED_VERSION_SK = 43;
	
	public static final int RULE_GENERATION_EXCEPTION = 47;
	
	public static final int INPUT_MAPPING_EXCEPTION = 37;
	
	public static final int NO_CONTENT_EXCEPTION = 57;
	
	public static final int TEST_RESULT_INVALID_EXCEPTION = 53;
	
	public static final int RULESET_NOT_FINALIZED = 77;
	
	public static final int RULESET_FINALIZED = 78;
	
	public static final int OBJECT_CHANGED = 87;
	
	public static final int OBJECT_MOVED = 91;
	
	public static final int DELETE_LIBRARY_EXCEPTION = 93;
        
    public static final int DELETE_FOLDER_EXCEPTION = 97;
    
    public static final int RELATIONSHIP_EXCEPTION = 98;

	public static final int OTHER_EXCEPTION = -1;
	
	public static final int INVALID_MOVED_FOLDER = 110;

	public static final int OBJECT_IN_USE = 90;

	public static final int DELETE_METADATA_EXCEPTION = 94;

        /**
         * Starts at -1 and only changes through a constructor that takes a code or through the
         * setter, so a bare message or cause constructor yields -1.
         */
        private int errorcode = -1;

        public int getErrorcode() {
          return errorcode;
        }

        public void setErrorcode(int errorcode) {
          this.errorcode = errorcode;
        }

        /**
         * The message text comes from Messages.getMessage(msgkey), not from msgkey itself.
         */
        public SASDecisionDataServiceException(String msgkey) {
          super(Messages.getMessage(msgkey));
        }
        
        public SASDecisionDataServiceException(String msgkey, int errorcode) {
          super(Messages.getMessage(msgkey));
          this.errorcode = errorcode;
        }

        /**
         * Uses msg as the message text as is; the error code is only kept when local is set.
         */
        public SASDecisionDataServiceException(String msg, int errorcode, boolean local) {
          super(msg);
          if (local)
            this.errorcode = errorcode;
        }

        /**
         * The resolved text is used as a MessageFormat pattern with objects filling {0}, {1} and
         * so on; for a pattern "Folder {0} missing" and objects {"/A"} the message becomes "Folder
         * /A missing".
         */
        public SASDecisionDataServiceException(String msgkey, String[] objects, int errorcode) {
          super(MessageFormat.format(Messages.getMessage(msgkey), (Object[]) objects));
          this.errorcode = errorcode;
        }

        /**
         * Keeps the cause for the stack trace while the message still comes from the key lookup;
         * the code stays -1.
         */
        public SASDecisionDataServiceException(String msgkey, Throwable cause) {
          super(Messages.getMessage(msgkey), cause);
        }
        
        /**
         * RuntimeException derives the message from the cause (its toString when the cause is not
         * null), and the code stays -1.
         */
        public SASDecisionDataServiceException(final Throwable cause) {
            super(cause);
        }

        public static class InvalidComplexIfBlockException extends SASDecisionDataServiceException {
          public InvalidComplexIfBlockException(String msg, int errorcode, boolean local) {
            super(msg, errorcode, local);
          }

          public InvalidComplexIfBlockException(String msgkey, int errorcode) {
            super(msgkey, errorcode);
          }

          public InvalidComplexIfBlockException(String msgkey, String[] objects, int errorcode) {
            super(msgkey, objects, errorcode);
          }

          public InvalidComplexIfBlockException(String msgkey, Throwable cause) {
            super(msgkey, cause);
          }

          public InvalidComplexIfBlockException(String msgkey) {
            super(msgkey);
          }

          public InvalidComplexIfBlockException(final Throwable cause) {
            super(cause);
          }
        }
}
