/*
 * Accessors for an upload packet: its raw bytes, table name, cache time and a force flag.
 */
package veltevia.cmflutterplugin.kinfoc;

public interface IHttpData
{
	public void setData( byte[] btData );
	public byte[] getData();
	public void setTableName( String strTableName );
	public String getTableName();
	public void setCacheTime( long n );
	public long getCacheTime();
	public void setForce( boolean b );
	public boolean isForce();
}
