/*
 * A key that compares by name, where two null names count as equal. hashCode starts from 97 * 7
 * and adds the name's hash, giving 679 for a null name, so equal keys hash equally.
 */
package unnamed;

final class NameKey
{
  public String name;

  public final boolean equals( Object object )
  {
    if(object == null)
      return false;

    if(this.getClass() != object.getClass())
      return false;

    NameKey otherNameKey = (NameKey) object;
    if( this.name ==  null )
    {
    	if( otherNameKey.name != null )
    	{
    		return false;
    	}
    } else if( false == this.name.equals(otherNameKey.name) )
    {
    	return false;
    }
    

    return true;
  }

  public final int hashCode()
  {
    int hash = 7;
    hash = 97 * hash + (this.name != null ? this.name.hashCode() : 0);

    return hash;
  }

}
