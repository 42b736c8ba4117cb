/*
 * Attaches one throwable as suppressed to another, choosing the path by API level. The nested
 * holder reads the level once by reflection on first use, and each addSuppressed call checks that
 * cached value.
 */
package base.throwables;

import kotlin.jvm.internal.Intrinsics;
import kotlin.internal.PlatformImplementations;

/**
 * Uses {@link Throwable#addSuppressed} when the runtime reports API level 19 or higher
 * (or when the level cannot be determined), otherwise falls back to the base implementation.
 */
public class ThrowableSuppressor extends PlatformImplementations {

    private static final class SdkVersionHolder {

        public static final SdkVersionHolder INSTANCE = new SdkVersionHolder();
        public static final Integer sdkVersion;

        static {
            Integer version;
            try {
                Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                if (value instanceof Integer) {
                    version = (Integer) value;
                } else {
                    version = null;
                }
            } catch (Throwable e) {
                version = null;
            }
            // A reported level of 0 or below is stored as null too, so it also takes the direct
            // path, while a level of 18 falls back to the base implementation.
            sdkVersion = version != null && version > 0 ? version : null;
        }
    }

    @Override
    public void addSuppressed(Throwable cause, Throwable throwable) {
        // Both arguments are checked before any branch, so a null throws regardless of API level.
        Intrinsics.checkNotNullParameter(cause, "cause");
        Intrinsics.checkNotNullParameter(throwable, "exception");
        if (isApiLevelAtLeast(19)) {
            cause.addSuppressed(throwable);
        } else {
            super.addSuppressed(cause, throwable);
        }
    }

    private final boolean isApiLevelAtLeast(int i) {
        Integer version = ThrowableSuppressor.SdkVersionHolder.sdkVersion;
        return version == null || version >= i;
    }
}
