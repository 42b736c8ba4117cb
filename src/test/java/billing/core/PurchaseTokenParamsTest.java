/*
 * Checks the PurchaseTokenParams builder: a token that was set comes back from getToken, and build
 * without a token throws IllegalArgumentException.
 */
package billing.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class PurchaseTokenParamsTest {

    @Test
    public void buildsWithATokenAndRefusesNone() {
        assertEquals("token-1", PurchaseTokenParams.newBuilder().setToken("token-1").build().getToken());
        assertThrows(IllegalArgumentException.class, () -> PurchaseTokenParams.newBuilder().build());
    }
}
