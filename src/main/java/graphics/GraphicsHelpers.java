/*
 * Builds outline paths, draw content and modifiers that use BorderModifier, each through a private
 * helper. drawClippedLayer fills a layer with a shape and, when not clipping, combines it with a
 * copy shrunk by the inset. buildBorderContent picks a fill or stroke style and returns content
 * that calls K1 and then draws with the brush. insetPackedSize shrinks a pair of packed floats.
 */
package graphics;

import e0.k_2;

import g0.a_2;

import h0.B1_2;
import h0.n1_2;
import h0.r1_2;
import h0.z1_2;

import j0.c_2;

public abstract class GraphicsHelpers {
    public static final n1_2 drawLayer(n1_2 layer, g0.i_2 shape, float inset, boolean clip) {
        return drawClippedLayer(layer, shape, inset, clip);
    }

    public static final k_2 createEmptyContent(e0.e_2 scope) {
        return buildEmptyContent(scope);
    }

    public static final k_2 createBorderContent(e0.e_2 scope, h0.h0_2 brush, long offset, long size, boolean filled, float strokeWidth) {
        return buildBorderContent(scope, brush, offset, size, filled, strokeWidth);
    }

    public static final long insetSize(long size, float inset) {
        return insetPackedSize(size, inset);
    }

    public static final a0.m_2 applyPadding(a0.m_2 modifier, Border border, z1_2 shape) {
        // Width and brush come from the Border; only the shape comes from the caller.
        return applyModifier(modifier, border.getWidth(), border.getBrush(), shape);
    }

    public static final a0.m_2 applyBackground(a0.m_2 modifier, float width, long color, z1_2 shape) {
        return applyModifier(modifier, width, new B1_2(color, null), shape);
    }

    public static final a0.m_2 applyModifier(a0.m_2 modifier, float width, h0.h0_2 brush, z1_2 shape) {
        return modifier.i(new BorderModifier(width, brush, shape, null));
    }

    private static final g0.i_2 insetShape(float inset, g0.i_2 shape) {
        // The new shape starts at (inset, inset), and its next two values are shape.j() and
        // shape.d() less the inset. Its four packed values, taken from h, i, c and b in that
        // order, are each shrunk and clamped by insetPackedSize.
        float width = shape.j() - inset;
        float height = shape.d() - inset;
        long topLeft = insetPackedSize(shape.h(), inset);
        long topRight = insetPackedSize(shape.i(), inset);
        long bottomRight = insetPackedSize(shape.b(), inset);
        long bottomLeft = insetPackedSize(shape.c(), inset);
        return new g0.i_2(inset, inset, width, height, topLeft, topRight, bottomLeft, bottomRight, null);
    }

    private static final n1_2 drawClippedLayer(n1_2 layer, g0.i_2 shape, float inset, boolean clip) {
        // The caller's layer is reset and reused, so its previous contents are lost and the same
        // object is returned.
        layer.reset();
        n1_2.m(layer, shape, null, 2, null);
        // When clip is false, the inset copy is built in a fresh layer and combined into layer
        // using the r1_2.a.a() operation.
        if (!clip) {
            n1_2 insetLayer = h0.V_2.a();
            n1_2.m(insetLayer, insetShape(inset, shape), null, 2, null);
            layer.h(layer, insetLayer, r1_2.a.a());
        }
        return layer;
    }

    private static final k_2 buildEmptyContent(e0.e_2 scope) {
        return scope.k(given0 -> renderEmpty((c_2) given0));
    }

    private static final r4.E_2 renderEmpty(c_2 drawScope) {
        drawScope.K1();
        return r4.E_2.a;
    }

    private static final k_2 buildBorderContent(e0.e_2 scope, h0.h0_2 brush, long offset, long size, boolean filled, float strokeWidth) {
        // Filled content ignores the given offset, size and strokeWidth and uses g0.e_2.b.c(), the
        // scope's a() and j0.j_2.b instead. Otherwise a j0.k_2 style is built from strokeWidth.
        long resolvedOffset = filled ? g0.e_2.b.c() : offset;
        long resolvedSize = filled ? scope.a() : size;
        j0.g_2 style = filled ? j0.j_2.b : new j0.k_2(strokeWidth, 0.0F, 0, 0, null, 30, null);
        long capturedOffset = resolvedOffset;
        long capturedSize = resolvedSize;
        j0.g_2 capturedStyle = style;
        return scope.k(given0 -> renderBordered(brush, capturedOffset, capturedSize, capturedStyle, (c_2) given0));
    }

    private static final r4.E_2 renderBordered(h0.h0_2 brush, long offset, long size, j0.g_2 style, c_2 drawScope) {
        drawScope.K1();
        j0.f_2.d1(drawScope, brush, offset, size, 0.0F, style, null, 0, 104, null);
        return r4.E_2.a;
    }

    // Shrinks both floats packed into the long by inset, clamping each at zero.
    private static final long insetPackedSize(long size, float inset) {
        // The high 32 bits hold the first float and the low 32 bits the second. Example: 10.0 and
        // 4.0 with an inset of 6 become 4.0 and 0.0, the second clamped from -2.0.
        float width = Math.max(0.0F, Float.intBitsToFloat((int) (size >> 32)) - inset);
        float height = Math.max(0.0F, Float.intBitsToFloat((int) (size & 0xffffffffL)) - inset);
        // The mask keeps the second value's int from sign-extending over the first value's bits.
        return a_2.b((long) Float.floatToRawIntBits(width) << 32 | Float.floatToRawIntBits(height) & 0xffffffffL);
    }
}
