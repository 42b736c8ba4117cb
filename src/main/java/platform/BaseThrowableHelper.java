package platform;

import java.lang.reflect.Method;

/**
 * Attaches suppressed throwables through Throwable.addSuppressed, looked up by reflection so a
 * runtime without it is left as it is.
 */
public class BaseThrowableHelper {

    public void addSuppressed(Throwable cause, Throwable exception) {
        Method addSuppressed;
        try {
            addSuppressed = Throwable.class.getMethod("addSuppressed", Throwable.class);
        } catch (NoSuchMethodException e) {
            return;
        }
        try {
            addSuppressed.invoke(cause, exception);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
