/*
 * Abstract script tag that ignores parent assignment and leaves processing, initialisation and
 * enablement to subclasses.
 */
package VelneDor;

public abstract class  ScriptTagBase extends TagBase implements Processable
{
    @Override
    protected void setParent(TagBase parent) {}


    @Override
    abstract public void process(ScriptContext context) throws Exception ;
    abstract public void initialize()throws Exception ;
    abstract public boolean isEnabled();

}
