package com.dalvebex.rules.training.policy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import javax.crypto.Cipher;

import org.junit.Test;

public class MCryptTest extends AppTestCase {

    private static String encryptZeroPadded(MCrypt crypt, byte[] plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, crypt.keySpec, crypt.ivSpec);
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(java.util.Arrays.copyOf(plain, (plain.length / 16 + 1) * 16))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void decryptStripsTheZeroPaddingFromTheEndOnly() throws Exception {
        MCrypt crypt = new MCrypt(app);
        byte[] plain = {'a', 0, 'b', 0, 0, 'c'};
        assertArrayEquals(plain, crypt.decrypt(encryptZeroPadded(crypt, plain)));
    }

    @Test
    public void decryptOfNothingFails() {
        try {
            new MCrypt(app).decrypt("");
            fail();
        } catch (Exception e) {
            assertEquals("Empty string", e.getMessage());
        }
    }
}
