/*
 * Holds the custom push-messaging and push-provider permission names as string constants, grouped
 * in a nested permission class so code can refer to them as Manifest.permission fields.
 */
package com.ml.cloudEye4AIPlusEN;

public final class Manifest {

    public static final class permission {

        public static final String MIPUSH_RECEIVE="com.hdt.truecloudf.permission.MIPUSH_RECEIVE";

        public static final String JPUSH_MESSAGE="com.hdt.truecloudf.permission.JPUSH_MESSAGE";

        public static final String C2D_MESSAGE="com.hdt.truecloudf.permission.C2D_MESSAGE";

        public static final String PROCESS_PUSH_MSG="com.hdt.truecloudf.permission.PROCESS_PUSH_MSG";

        public static final String PUSH_PROVIDER="com.hdt.truecloudf.permission.PUSH_PROVIDER";

        public static final String PUSH_WRITE_PROVIDER="com.hdt.truecloudf.permission.PUSH_WRITE_PROVIDER";
    }
}
