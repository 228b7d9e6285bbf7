package veltevia.cmflutterplugin.kinfoc;

/**
 * One report packet on its way to the server: cacheTime is 0 for fresh data and the cache file's
 * timestamp for data read back from the cache.
 */
public class KHttpData implements IHttpData
{
	private byte[] mData = null;
	private String mTableName = null;
	/**
	 * 0L marks fresh data.
	 */
	private long mCacheTime = 0L;
	private boolean mForce = false;

	/**
	 * The array is kept, not copied, so later changes by the caller show in the packet.
	 */
	public void setData( byte[] btData ) {
		mData = btData;
	}

	public byte[] getData() {
		return mData;
	}

	public void setTableName( String strTableName ) {
		mTableName = strTableName;
	}

	public String getTableName() {
		return mTableName;
	}

	public void setCacheTime( long n ) {
		mCacheTime = n;
	}

	public long getCacheTime() {
		return mCacheTime;
	}

	public void setForce( boolean b ) {
		mForce = b;
	}

	public boolean isForce() {
		return mForce;
	}
}
