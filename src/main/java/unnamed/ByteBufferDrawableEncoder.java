package unnamed;

import java.io.IOException;

public final class ByteBufferDrawableEncoder implements ResourceDecoder {
    public final BitmapPool bitmapPool;

    public ByteBufferDrawableEncoder(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public boolean handles(Object object, Options options) throws IOException {
        return true;
    }

    @Override
    public Resource decode(Object object, int n, int n2, Options options) throws IOException {
        return ImageDecoders.decodeByteBuffer(((ByteBufferSource) object).getByteBuffer(), bitmapPool);
    }
}
