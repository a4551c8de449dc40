package unnamed;

import androidx.media3.datasource.DataSource;

/**
 * Makes the players' data sources: each source of the wrapped factory is read through a
 * RangeRequestDataSource, so googlevideo.com streams are fetched in ranged chunks.
 */
public final class DataSourceFactory implements DataSource.Factory {
    public final DataSource.Factory upstream;

    public DataSourceFactory(DataSource.Factory upstream) {
        this.upstream = upstream;
    }

    @Override
    public final DataSource createDataSource() {
        return new RangeRequestDataSource(upstream.createDataSource());
    }
}
