/*
 * Holds the kind code that each request subclass stamps onto its messages through setType.
 */
package unnamed;

public class RequestBase
{
	protected int kind;	
	
	public RequestBase(int kind)
	{
		this.kind = kind;
	}
}
