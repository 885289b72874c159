package stubs.server;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Random;

/**
 * The wire protocol shared with the app: the payload cipher (the same as the app's ResponseCipher),
 * the reCAPTCHA stand-in token check (the same rule as stubs/recaptcha), and the native captcha images.
 */
public final class Protocol {
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Width of the big captcha image; the app scales a tap to this width. */
    public static final int CAPTCHA_WIDTH = 150;
    /** Height of the big captcha image. */
    public static final int CAPTCHA_HEIGHT = 60;
    /** Number of cells in the big captcha image; one of them matches the small image. */
    public static final int CAPTCHA_CELLS = 5;
    private static final Color[] PALETTE = {
        new Color(0xE53935), new Color(0x43A047), new Color(0x1E88E5), new Color(0xFDD835), new Color(0x8E24AA)
    };

    private Protocol() {}

    /** AES/CBC/PKCS5Padding under SHA-256(key); the result is Base64 of IV followed by the ciphertext. */
    public static String encrypt(String plain, String key) {
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, aesKey(key), new IvParameterSpec(iv));
            byte[] ct = c.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + ct.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(ct, 0, out, iv.length, ct.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reverses {@link #encrypt}; throws IllegalArgumentException when the data or key does not fit. */
    public static String decrypt(String data, String key) {
        try {
            byte[] all = Base64.getDecoder().decode(data);
            if (all.length < 32) throw new IllegalArgumentException("cipher text too short");
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, aesKey(key), new IvParameterSpec(all, 0, 16));
            return new String(c.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("cannot decrypt", e);
        }
    }

    /** The text encoding of encoded replies: Base64 of the UTF-8 text. */
    public static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static SecretKeySpec aesKey(String key) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }

    /**
     * Checks a token of the reCAPTCHA stand-in: "action:nonce:mac", where mac is the hex
     * HMAC-SHA256 of "action:nonce" under the site key. Returns the nonce when it fits, else null.
     */
    public static String verifyRecaptchaToken(String token, String siteKey, String expectedAction) {
        if (token == null || siteKey == null) return null;
        String[] p = token.split(":");
        if (p.length != 3 || !p[0].equals(expectedAction)) return null;
        String mac = hmacHex(siteKey, p[0] + ":" + p[1]);
        return MessageDigest.isEqual(mac.getBytes(StandardCharsets.UTF_8), p[2].getBytes(StandardCharsets.UTF_8)) ? p[1] : null;
    }

    static String hmacHex(String key, String message) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return HexFormat.of().formatHex(mac.doFinal(message.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String randomToken(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    static int randomInt(int bound) {
        return RANDOM.nextInt(bound);
    }

    /** Colours of the big image's cells for one captcha, in cell order (a permutation seeded by the seed). */
    private static Color[] cellColors(long seed) {
        Color[] colors = PALETTE.clone();
        Random r = new Random(seed);
        for (int k = colors.length - 1; k > 0; k--) {
            int j = r.nextInt(k + 1);
            Color t = colors[k];
            colors[k] = colors[j];
            colors[j] = t;
        }
        return colors;
    }

    /** The big image: CAPTCHA_CELLS coloured squares in a row. */
    static byte[] captchaBig(long seed) {
        BufferedImage img = new BufferedImage(CAPTCHA_WIDTH, CAPTCHA_HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, CAPTCHA_WIDTH, CAPTCHA_HEIGHT);
        Color[] colors = cellColors(seed);
        int cell = CAPTCHA_WIDTH / CAPTCHA_CELLS;
        for (int k = 0; k < CAPTCHA_CELLS; k++) {
            g.setColor(colors[k]);
            g.fillRect(k * cell + 3, (CAPTCHA_HEIGHT - cell) / 2 + 3, cell - 6, cell - 6);
        }
        g.dispose();
        return png(img);
    }

    /** The small image: one square in the colour of the target cell. */
    static byte[] captchaSmall(long seed, int target) {
        int cell = CAPTCHA_WIDTH / CAPTCHA_CELLS;
        BufferedImage img = new BufferedImage(cell, cell, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, cell, cell);
        g.setColor(cellColors(seed)[target]);
        g.fillRect(3, 3, cell - 6, cell - 6);
        g.dispose();
        return png(img);
    }

    /** A plain one-colour square, for icons and avatars. */
    static byte[] icon(int rgb) {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 48, 48);
        g.dispose();
        return png(img);
    }

    private static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
