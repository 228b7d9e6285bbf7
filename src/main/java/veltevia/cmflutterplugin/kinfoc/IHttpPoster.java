package veltevia.cmflutterplugin.kinfoc;

/**
 * 外部报表模块的具体实现接口
 *
 */
public interface IHttpPoster {

	/**
	 * 数据上报结果回调
	 *
	 */
	public static interface OnResultListener {
		/**
		 * Gets the same packet that was posted, so the caller can cache or retry it.
		 */
		public void onFail(KHttpData httpData);
		/**
		 * nServeTime is the time value the server sent back with a successful result.
		 */
		public void onSuccess(long nServeTime, KHttpData httpData);
	}

	/**
	 * 数据上报实现
	 *
	 * @param httpData 上报数据
	 * @param strPostUrl 上报地址
	 * @param onResult 上报结果回调
	 */
	void post(KHttpData httpData, String strPostUrl, OnResultListener onResult );
}
