/*
 * A Glide ModelLoader that combines several loaders. buildLoadData asks each loader that handles
 * the model for its load data and bundles the resulting fetchers into one MultiFetcher.
 * MultiFetcher tries those fetchers one after another, moving on when a fetcher fails or yields
 * null, until one delivers data. Failures collect in a pooled list that loadData acquires and
 * cleanup releases. The final error, raised after the last fetcher, carries a copy of them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import androidx.core.util.Pools.Pool;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.ModelLoader;

public class MultiModelLoader<Model, Data> implements ModelLoader<Model, Data> {
    public final List<ModelLoader<Model, Data>> modelLoaders;
    public final Pool<List<Throwable>> exceptionListPool;

    public MultiModelLoader(List<ModelLoader<Model, Data>> modelLoaders, Pool<List<Throwable>> exceptionListPool) {
        this.modelLoaders = modelLoaders;
        this.exceptionListPool = exceptionListPool;
    }

    @Override
    public ModelLoader.LoadData<Data> buildLoadData(Model model, int width, int height, Options options) {
        // Loaders that do not handle the model, or that return null load data, add nothing. The
        // source key kept is the one from the last loader that contributed, and null is returned
        // when none did.
        int size = this.modelLoaders.size();
        List<DataFetcher<Data>> fetchers = new ArrayList<>(size);
        Key sourceKey = null;
        for (int i = 0; i < size; ++i) {
            ModelLoader<Model, Data> modelLoader = this.modelLoaders.get(i);
            if (!modelLoader.handles(model)) continue;
            ModelLoader.LoadData<Data> loadData = modelLoader.buildLoadData(model, width, height, options);
            if (loadData == null) continue;
            sourceKey = loadData.sourceKey;
            fetchers.add(loadData.fetcher);
        }
        if (!fetchers.isEmpty()) {
            return new ModelLoader.LoadData<>(sourceKey, new MultiFetcher<Data>(fetchers, this.exceptionListPool));
        }
        return null;
    }

    @Override
    public boolean handles(Model model) {
        for (ModelLoader<Model, Data> modelLoader : this.modelLoaders) {
            if (!modelLoader.handles(model)) continue;
            return true;
        }
        return false;
    }

    public String toString() {
        StringBuilder str = StringUtils.newBuilder("MultiModelLoader{modelLoaders=");
        str.append(Arrays.toString(this.modelLoaders.toArray(new ModelLoader[this.modelLoaders.size()])));
        str.append('}');
        return str.toString();
    }

    /**
     * The fetchers run strictly in list order. loadData must come first because it sets the
     * callback, the priority and the exception list that the other callbacks use.
     */
    public static class MultiFetcher<Data> implements DataFetcher<Data>, DataFetcher.DataCallback<Data> {
        public final Pool<List<Throwable>> exceptionListPool;
        public final List<DataFetcher<Data>> fetchers;
        /**
         * Index of the fetcher now running; it advances only in tryNextFetcher and stays on the
         * last fetcher once the list is used up.
         */
        public int currentIndex;
        public Priority priority;
        public DataFetcher.DataCallback<? super Data> callback;
        public List<Throwable> exceptions;

        public MultiFetcher(List<DataFetcher<Data>> fetchers, Pool<List<Throwable>> exceptionListPool) {
            this.exceptionListPool = exceptionListPool;
            if (fetchers.isEmpty()) {
                throw new IllegalArgumentException("Must not be empty.");
            }
            this.fetchers = fetchers;
            this.currentIndex = 0;
        }

        @Override
        public Class<Data> getDataClass() {
            // The data class and data source are taken from the first fetcher, even when a later
            // one produced the data.
            return this.fetchers.get(0).getDataClass();
        }

        @Override
        public void cleanup() {
            if (this.exceptions != null) {
                this.exceptionListPool.release(this.exceptions);
            }
            this.exceptions = null;
            for (DataFetcher<Data> fetcher : this.fetchers) {
                fetcher.cleanup();
            }
        }

        @Override
        public void cancel() {
            Iterator<DataFetcher<Data>> iterator = this.fetchers.iterator();
            while (iterator.hasNext()) {
                DataFetcher<Data> fetcher = iterator.next();
                fetcher.cancel();
            }
        }

        @Override
        public DataSource getDataSource() {
            return this.fetchers.get(0).getDataSource();
        }

        @Override
        public void loadData(Priority priority, DataFetcher.DataCallback<? super Data> callback) {
            this.priority = priority;
            this.callback = callback;
            this.exceptions = this.exceptionListPool.acquire();
            this.fetchers.get(this.currentIndex).loadData(priority, this);
        }

        @Override
        public void onDataReady(Data data) {
            if (data != null) {
                this.callback.onDataReady(data);
                return;
            }
            this.tryNextFetcher();
        }

        @Override
        public void onLoadFailed(Exception e) {
            this.exceptions.add(e);
            this.tryNextFetcher();
        }

        public final void tryNextFetcher() {
            if (this.currentIndex < this.fetchers.size() - 1) {
                ++this.currentIndex;
                this.fetchers.get(this.currentIndex).loadData(this.priority, this);
            } else {
                // The exceptions are copied into a new list, so the pooled list can be released in
                // cleanup without emptying the error.
                this.callback.onLoadFailed(new GlideException("Fetch failed", new ArrayList<>(this.exceptions)));
            }
        }
    }
}
