/*
 * Holds a millisecond timestamp that defaults to the current system time. Equality and the hash
 * both come only from that value, so equal dates hash alike.
 */
package java.util;

public class Date {

	private long time=0;
	
	public Date() {
	   this(System.currentTimeMillis());
	}
	
	public Date(long time) {
		this.time=time;
	}
	
	public boolean equals(Object obj) {
        if ((obj instanceof Date)) {
            Date comp = (Date)obj;
            if (this.getTime() == comp.getTime()) {
                return true;
            }
        }
        return false;
    }
	
	public int hashCode() {
        return (int) (getTime() ^ ((getTime() >>> 32 ))) ;
    }
	
	public void setTime(long time) {
		this.time=time;
	}
	
	public long getTime() {
		return this.time;
	}

}
