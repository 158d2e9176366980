/*
 * Stand-in for the app's backend server (used by tests and local runs; not part of the app).
 * Images at the nl.image.* templates, /images/<kind>/<width>x<height>/<name>: a PNG of the asked
 * size in one colour taken from the name, so each picture is told apart from the others.
 */
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class Images {
    private static final int MAX_SIDE = 1920;

    private Images() {
    }

    static Http.Res image(String path) {
        String[] seg = path.substring(1).split("/");
        if (seg.length != 4) return null;
        String[] wh = seg[2].toLowerCase().split("x");
        int w;
        int h;
        try {
            w = Integer.parseInt(wh[0]);
            h = wh.length > 1 ? Integer.parseInt(wh[1]) : w * 9 / 16;
        } catch (NumberFormatException e) {
            return Http.Res.json(400, Json.map("code", "badsize"));
        }
        w = Math.max(1, Math.min(MAX_SIDE, w));
        h = Math.max(1, Math.min(MAX_SIDE, h));
        float hue = ((seg[1] + "/" + seg[3]).hashCode() & 0xFFFF) / 65536f;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(hue, 0.55f, 0.75f);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Http.Res(200, "image/png", out.toByteArray());
    }
}
