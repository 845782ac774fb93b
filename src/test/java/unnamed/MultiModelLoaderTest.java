package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.util.pool.FactoryPools;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiModelLoaderTest {
    /** A loader for any model whose fetcher delivers the given data, or fails when it is null. */
    static ModelLoader<String, String> loader(final String data) {
        return new ModelLoader<String, String>() {
            @Override
            public LoadData<String> buildLoadData(String model, int width, int height, Options options) {
                return new LoadData<>(new ObjectKey(model), new DataFetcher<String>() {
                    @Override
                    public void loadData(Priority priority, DataCallback<? super String> callback) {
                        if (data == null) {
                            callback.onLoadFailed(new IllegalStateException("no " + model));
                        } else {
                            callback.onDataReady(data);
                        }
                    }
                    @Override public void cleanup() {}
                    @Override public void cancel() {}
                    @Override public Class<String> getDataClass() { return String.class; }
                    @Override public DataSource getDataSource() { return DataSource.LOCAL; }
                });
            }

            @Override
            public boolean handles(String model) {
                return true;
            }
        };
    }

    static final class Result implements DataFetcher.DataCallback<String> {
        String data;
        Exception failure;
        @Override public void onDataReady(String data) { this.data = data; }
        @Override public void onLoadFailed(Exception e) { this.failure = e; }
    }

    static Result load(ModelLoader<String, String> first, ModelLoader<String, String> second) {
        MultiModelLoader<String, String> multi = new MultiModelLoader<>(Arrays.asList(first, second), FactoryPools.threadSafeList());
        Result result = new Result();
        multi.buildLoadData("page", 10, 10, new Options()).fetcher.loadData(Priority.NORMAL, result);
        return result;
    }

    @Test
    public void secondLoaderDeliversAfterTheFirstFails() {
        Result result = load(loader(null), loader("bytes"));
        assertEquals("bytes", result.data);
        assertNull(result.failure);
    }

    @Test
    public void failsOnceAfterTheLastLoaderFails() {
        Result result = load(loader(null), loader(null));
        assertNull(result.data);
        assertTrue(result.failure instanceof GlideException);
    }

    @Test
    public void failureKeepsEveryLoadersCause() {
        Result result = load(loader(null), loader(null));
        assertEquals(2, ((GlideException) result.failure).getCauses().size());
    }
}
