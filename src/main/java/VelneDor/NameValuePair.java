/*
 * A mutable pair of a name and a value; both fields are public.
 */
package VelneDor;

/*Struct to hold name-value pairs*/
class NameValuePair {	
	public String name;
	public String value;
	
	public NameValuePair(String n, String v) {
		this.name = n;
		this.value = v;
	}
}
