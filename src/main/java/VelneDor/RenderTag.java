/*
 * Renders a template into the current request and handles errors raised while doing so, for a tag
 * built either from parsed attributes or directly from code. render evaluates the tag text and
 * calls renderTemplate. renderTemplate loads the template, refuses any template whose script is
 * already on the response's script stack, and picks where output goes: a file, an in-memory
 * buffer, or the parent's stream. It then links the input and output items, executes the template,
 * and routes buffered bytes. Catch and finally children are run around the execution. generate
 * writes an equivalent call for a CodeWriter.
 */
package VelneDor;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

public class RenderTag implements FeedHandler, Inputable, Finalizable
{
  private TagInfo tagInfo;

  /**
   * At least one of these two must be set for a tag built from attributes. When templateDataExpr
   * is set, loadTemplate uses it and ignores templateExpr.
   */
  private Expression templateExpr = null;
  private Expression templateDataExpr = null;
  private Expression inputExpr;
  private Expression outputExpr;
  private Expression toExpr;
  private Expression saveAsExpr = null;
  /**
   * There is at most one finally block, because addChildTag rejects a second one.
   */
  FinallyBlock finallyTag = null;
  /**
   * Catch tags are tried in the order they were added, and the first one that reports the
   * exception as caught stops the search.
   */
  private Vector catchTags = new Vector();
  /**
   * Holds the message addChildTag records when it gets a child that is neither a catch tag nor a
   * finally block.
   */
  private String  configError = null;
  /**
   * Keeps a failure of the template until the finally block has run. It is cleared before being
   * rethrown, so a later render on the same instance starts with no pending exception.
   */
  private ConnectorException pendingException = null;
  /**
   * Is always attached as a child of the template's "_input" item. loadTemplate also passes it to
   * FeedUtil.splitTemplate.
   */
  private Item inputItem = new Item("rsb:render input item");

  private String onErrorAction = null;

  /**
   * Is true only for the code-built constructor, and only then does loadTemplate try to load a
   * compiled executor.
   */
  private boolean fromCode = false;
  private String workingDirectory = null;


  /**
   * When false, loadTemplate uses the template's own directory instead of the calling script's
   * name as the current name.
   */
  private boolean runLocal = true;

  public RenderTag(TagInfo tagInfo) throws RsbException
  {
    this.tagInfo = tagInfo;
    catchTags = new Vector();

    // Each recognised attribute becomes one Expression, and any unrecognised name throws. The
    // order of the checks matters: "templatedata" is tested before the looser "template" prefix
    // test that would otherwise claim it.
    Enumeration attributes = tagInfo.attributes.elements();
    while(attributes.hasMoreElements())
    {
      XmlAttribute attribute = (XmlAttribute)attributes.nextElement();
      String name = attribute.getName();
      String value = attribute.getValue();

      if(name.equalsIgnoreCase("templatedata"))
      {
        templateDataExpr = new Expression(value, tagInfo);
        continue;
      }

      if(name.equalsIgnoreCase("in") || name.equalsIgnoreCase("input"))
      {
        inputExpr = new Expression(value, tagInfo);
        continue;
      }

      if(name.equalsIgnoreCase("out") || name.equalsIgnoreCase("output"))
      {
        outputExpr = new Expression(value, tagInfo);
        continue;
      }

      if(name.equalsIgnoreCase("to"))
      {
        toExpr = new Expression(value, tagInfo);
        continue;
      }

      if(name.equalsIgnoreCase("saveas"))
      {
        saveAsExpr = new Expression(value, tagInfo);
        continue;
      }

      // The name is matched case-sensitively by prefix, but the value is not: "TRUE" or "1"
      // enables the option, and any other value disables it.
      if(name.startsWith("runlocal"))
      {
        runLocal = (value.toLowerCase().equals("true") || value.toLowerCase().equals("1"));
        continue;
      }

      if(name.equalsIgnoreCase("onerror"))
      {
        onErrorAction = value;
        continue;
      }
      // This check comes last, so any remaining lowercased name that starts with "template" sets
      // the template expression, for example "templatename".
      if(name.toLowerCase().startsWith("template"))
      {
        templateExpr = new Expression(value, tagInfo);
        continue;
      }

      throw new RsbException("rsb:render", "Unknown keyword parameter " + name + ".", tagInfo);

    }

    if(templateExpr == null && templateDataExpr == null)
      throw new RsbException("rsb:render", "The parameter template must be specified.", tagInfo);

    if(configError != null)
      throw new RsbException("rsb:render", configError, tagInfo);
  }

  @Override
  public void handle(RequestContext requestContext, Item inputItem) throws ConnectorException
  {
  }

  @Override
  public void render(RequestContext parentContext) throws ConnectorException
  {
    // The callback is fired and the tag text is evaluated in the parent context before the
    // template is loaded.
    parentContext.fireListener();
    parentContext.evaluate(tagInfo.text);

    RenderTag.renderTemplate(this, parentContext);
  }

  public static void renderTemplate(RenderTag renderTag, RequestContext parentContext) throws ConnectorException
  {
    OutputStream toStream = null;
    try
    {

      TemplateSource template = renderTag.loadTemplate(parentContext);

      // startingScript stays null when the template has no script or its script name is empty. The
      // stack comparison below never matches null, so such a template is never rejected as
      // circular.
      String startingScript = null;
      if (template.getScript() != null && !FeedUtil.isEmpty(template.getScript().getName()))
        startingScript =  FeedUtil.canonicalPath(FeedUtil.normalizePath(template.getScript().getName()));

      // refuse to render a template that is already on the script stack
      for(int i = 0 ; i < parentContext.responseInfo.scripts.size(); ++i)
      {
        // Stack entries may be TemplateSource or Script objects, and both are reduced to a
        // canonical path for comparison. For example, if a.rsb renders b.rsb, which renders a.rsb
        // again, the stack holds a and b, the new path matches a, and rendering throws.
        String runningScript = null;
        Object script = parentContext.responseInfo.scripts.get(i);
        // A template without a script was pushed as null and can match nothing.
        if (script == null)
          continue;
        if (script instanceof TemplateSource)
        {
          runningScript = FeedUtil.canonicalPath(FeedUtil.normalizePath((((TemplateSource)script).getScript()).getName()));
        }
        else
        {
          runningScript = FeedUtil.canonicalPath(FeedUtil.normalizePath(((Script) script).getName()));
        }
        if (runningScript.equals(startingScript))
          throw new RsbException("rsb:render", "Unable to render template because scripts circular references.", renderTag.tagInfo);
      }

      RequestContext templateContext = null;
      // saveas takes priority over to and over onerror="clear". A file target writes straight to
      // disk, and the outer finally closes it.
      if(renderTag.saveAsExpr != null)
      {
        // A relative saveas path is resolved against the script name on top of nameStack.
        String fileName = (String)parentContext.nameStack.peek();
        String saveAs = FeedUtil.resolvePath(parentContext, fileName, renderTag.saveAsExpr.evaluate(parentContext));
        try
        {
          toStream = new FileOutputStream(saveAs);
        }
        catch(FileNotFoundException ex)
        {
          throw new RsbException("rsb:render", "Unable to render template because: " + ex.getMessage() + ".", renderTag.tagInfo);
        }
        templateContext = parentContext.createCleanContext(renderTag, null, toStream);
      }
      else if(renderTag.toExpr != null || (renderTag.onErrorAction!=null && renderTag.onErrorAction.toLowerCase().equals("clear")))
      {
        toStream = new ByteArrayOutputStream();
        templateContext = parentContext.createCleanContext(renderTag, null, toStream);
      }
      else
      {
        // Otherwise the template writes straight into the parent's stream, and toStream stays
        // null, so that stream is never closed here.
        templateContext = parentContext.createCleanContext(renderTag, null, parentContext.getStream());
      }

      // responseInfo and variables are shared rather than separate, so variable changes made
      // inside the template are still visible to the caller afterwards.
      templateContext.responseInfo = parentContext.responseInfo;
      templateContext.variables = parentContext.variables;
      Item inputItem = templateContext.getOrCreateItem("_input");
      inputItem.addChild(renderTag.inputItem);

      if(renderTag.inputExpr != null)
      {
        // The names are lowercased and split into a list. Every name must resolve to an item in
        // the parent, or rendering fails before the template runs.
        Vector inputs = FeedUtil.splitList(renderTag.inputExpr.evaluate(parentContext).toLowerCase(),null);
        for(int i = 0; i < inputs.size(); ++i)
        {
          Item innerInputItem = parentContext.findItem((String)inputs.elementAt(i));
          if(innerInputItem == null)
            throw new RsbException("rsb:render", "Item " + (String)inputs.elementAt(i) + " used as an input item does not exist.", renderTag.tagInfo);
          inputItem.addChild(innerInputItem);
        }
      }

      if(renderTag.outputExpr != null)
      {
        Vector outputs = FeedUtil.splitList(renderTag.outputExpr.evaluate(parentContext).toLowerCase(),null);
        for(int i = 0; i < outputs.size(); ++i)
        {
          // Each output item is created in the parent and registered in the template's items under
          // the same name, so values the template writes land in items the caller can read.
          Item outputItem = parentContext.createUserItem((String)outputs.elementAt(i));
          templateContext.items.put(outputItem.name, outputItem);
        }
      }

      // The push comes right before execution and is paired with the pop in the finally block
      // below, so the stack stays balanced on every outcome.
      parentContext.responseInfo.scripts.push(template.getScript());
      try
      {
        template.execute(templateContext);
        // Only buffered output is post-processed. A StopException thrown by execute skips this
        // block, so a buffer is discarded rather than flushed.
        if(toStream instanceof ByteArrayOutputStream)
        {
          byte[] content = ((ByteArrayOutputStream)toStream).toByteArray();
          try
          {
            // An empty buffer writes nothing and sets no attribute.
            if(content != null && content.length > 0)
            {
              if(renderTag.toExpr == null)
              {
                // With no "to" target, this is the onerror="clear" case, and the successful output
                // is replayed to the parent stream.
                parentContext.getStream().write(content);
              }
              else
              {
                // The target is split at the first dot. "doc.body" sets attribute "body" on the
                // user item "doc". A target with no dot, or one starting with a dot, stays whole
                // and is set on the current temp item.
                String attrName = renderTag.toExpr.evaluate(parentContext);
                int p = attrName.indexOf('.');
                Item item = null;
                if(p > 0)
                {
                  String itemName = attrName.substring(0, p);
                  attrName = attrName.substring(p+1);
                  item = parentContext.createUserItem(itemName);
                }
                else
                {
                  item = parentContext.currentTemp();
                }

                // The content is stored as the text returned by UnsafeMemory.toBase64.
                item.setAttribute(attrName, UnsafeMemory.toBase64(content));
              }
            }
          }
          catch(Exception ex)
          {
            // Any failure while writing or storing the content is rethrown as an RsbException with
            // a described message.
            throw new RsbException("rsb:render", ExceptionUtils.describe(ex), renderTag.tagInfo);
          }
        }
      }
      catch(StopException ex)
      {
      }
      catch(ConnectorException ex)
      {
        // A failure that no catch tag handles is held in pendingException, so the finally block
        // below runs before the exception propagates.
        boolean caughtException = false;
        try
        {
          caughtException = renderTag.runCatches(ex, parentContext);
        }
        catch(ConnectorException cx)
        {
          // The handler's own failure is the one that propagates.
          renderTag.pendingException = cx;
          caughtException = true;
        }
        if(! caughtException)
          renderTag.pendingException = ex;
      }
      finally
      {
        // The template's script is popped before the finally tag runs, so the finally tag sees the
        // caller's stack.
        parentContext.responseInfo.scripts.pop();

        try
        {
          renderTag.runFinally(parentContext);
        }
        finally
        {
          // The inner finally rethrows the pending exception even when runFinally itself throws,
          // and in that case the pending exception is the one that propagates.
          if(renderTag.pendingException != null)
          {
            ConnectorException pex = renderTag.pendingException;
            renderTag.pendingException = null;
            throw pex;
          }
        }
      }
    }
    finally
    {
      // Closes the file or buffer stream opened above, ignoring errors on close.
      if (toStream != null)
      {
        try
        {
          toStream.close();
        }catch (IOException ex){}
      }
    }
  }

  protected void runFinally(RequestContext context) throws ConnectorException
  {
    if(finallyTag != null)
      finallyTag.run(context);
  }

  /**
   * Each catch tag in turn receives the exception and handles it, and tags after the first one
   * that catches are not run. The method returns false when there are no catch tags or none of
   * them catches.
   */
  protected boolean runCatches(ConnectorException ex, RequestContext context) throws ConnectorException
  {
    for(int i = 0; i < catchTags.size(); ++i)
    {
      CatchTag catchTag = (CatchTag)catchTags.elementAt(i);
      catchTag.setException(ex);

      catchTag.handle(context);
      if(catchTag.isCaught())
        return true;
    }

    return false;
  }

  //called by render to load the template file or data
  private TemplateSource loadTemplate(RequestContext parentContext) throws ConnectorException
  {
    TemplateSource templateSource = null;
    // Templates are chosen in this order: inline data, then a remote template, then a compiled
    // executor (code-built tags only), then compiling the source file.
    if(templateDataExpr != null)
    {
      String templateData = templateDataExpr.evaluate(parentContext);
      // Inline data takes the name of the script on top of nameStack.
      String templateDataName = (String)parentContext.nameStack.peek();
      templateSource = new SourceTemplate(null);
      ((SourceTemplate)templateSource).init(templateDataName,null, templateData, null, null);
      return templateSource;
    }

    //get name of the template
    String templateName = templateExpr.evaluate(parentContext);
    boolean isRemote = false;
    if(templateName.startsWith("template://"))
    {
      isRemote = true;
      templateName = templateName.substring("template://".length());
    }

    String [] templateParts = new String[2];
    // templateParts[0] receives the path part used below, and the shared inputItem is handed to
    // FeedUtil.splitTemplate at the same time.
    FeedUtil.splitTemplate(templateName, inputItem, templateParts);
    // A path ending in ".xlsx" is treated as remote even without the prefix.
    if(isRemote == false && templateParts[0] != null && templateParts[0].endsWith(".xlsx"))
      isRemote = true;
    String currentName = (String)parentContext.nameStack.peek();
    String filePath = FeedUtil.resolvePath(parentContext, currentName, templateParts[0]);

    //if run RSB scripts under the template folder
    if(runLocal == false)
      currentName = FeedUtil.parentDir(filePath);

    if(isRemote)
    {
      //open remote file
      templateSource = new RemoteTemplate(templateParts[0], currentName);
      ((RemoteTemplate)templateSource).load();
      return templateSource;
    }

    //check compiled template loaded within the same script code
    if (fromCode)
    {
      try
      {
        // The executor name is rebuilt from the local name's base name and extension, and a loaded
        // executor is stored in TemplateCache. A ConnectorException is ignored, which leaves
        // templateSource null so the source file is compiled instead.
        templateParts[0] = FeedUtil.toLocalName(filePath);
        templateSource = parentContext.loadExecutor(Generator.baseName(templateParts[0]) + "." + Generator.extension(templateParts[0]));
        TemplateCache.store(parentContext, templateSource, currentName, templateParts[0]);
      }
      catch(ConnectorException ex){}
    }

    if(templateSource == null)
    {
      //Compile original file
      templateSource = new SourceTemplate(filePath, currentName);
      ((SourceTemplate)templateSource).load();
    }

    return templateSource;
  }

  @Override
  public void addChildTag(TagInfo childTag) throws RsbException
  {
    // A child that is not allowed records configError and is refused at once, since the
    // constructor that checks configError has already run.
    if(childTag.child instanceof CatchTag)
    {
      tagInfo.addChild(childTag);
      catchTags.addElement(childTag.child);
    }
    else if(childTag.child instanceof FinallyBlock)
    {
      if(finallyTag != null)
        throw new RsbException("rsb:script", "rsb:finally can not be repeated within a rsb:script section.", tagInfo);

      finallyTag = (FinallyBlock)childTag.child;
      tagInfo.addChild(childTag);
    }
    else
    {
      configError = "Only rsb:catch or rsb:finally may be used within rsb:render.";
      throw new RsbException("rsb:render", configError, tagInfo);
    }
  }

  /**
   * The code-built constructor creates its expressions with no TagInfo and leaves tagInfo null. It
   * does not check that a template name or template data was given.
   */
  public RenderTag(String templateName, String templateData, String input, String output,
                   String to, String saveAs, String onErrorAction, boolean runLocal, String workingDirectory) throws RsbException
  {
    this.fromCode = true;
    if(templateName!=null)
      this.templateExpr = new Expression(templateName, null);
    if(templateData != null)
      this.templateDataExpr = new Expression(templateData, null);
    if(input!=null)
      this.inputExpr = new Expression(input, null);
    if(output != null)
      this.outputExpr = new Expression(output, null);
    if(to != null)
      this.toExpr = new Expression(to, null);
    if(saveAs != null)
      this.saveAsExpr = new Expression(saveAs, null);
    this.onErrorAction = onErrorAction;
    this.runLocal = runLocal;
    this.workingDirectory = workingDirectory;
  }
  @Override
  public void generate(Generator generator) throws ConnectorException
  {
    // Only a CodeWriter can render this tag, and any other generator reports it as unsupported.
    if (generator instanceof CodeWriter)
    {
      writeCode((CodeWriter)generator);
    }
    else
    {
      generator.unsupported("rsb:render");
    }
  }
  private void writeCode(CodeWriter writer) throws ConnectorException
  {
    // The tag is only opened for instances built from parsed markup, because the code-built
    // constructor leaves tagInfo null.
    if (tagInfo != null)
      writer.openTag(tagInfo).newline();
    writer.write("RSBRenderKeyWord.Exec(");
    writer.writeArgs("RSBRenderKeyWord", templateExpr,
    templateDataExpr, inputExpr, outputExpr, toExpr, saveAsExpr, onErrorAction, runLocal, "getWorkingDirectory()") ;
    // When catch or finally children exist, a body is emitted containing execCatches and/or
    // execFinally. A missing handler gets a null written in marker comments in its slot, so the
    // argument positions stay fixed.
    if (finallyTag != null || this.catchTags.size() > 0)
    {
      writer.newlines(1).write("/*@*/) {/*@*/").newline().indent();
      if (this.catchTags.size() > 0)
      {
        // The generated execCatches starts caughtEx as false, adds each catch tag's code in order,
        // and returns caughtEx. Each name taken with uniqueName is released, and the scope is
        // popped after the method is closed.
        writer.write("/*@*/protected boolean execCatches/*@*//*#, delegate#*/(RSBException "+writer.uniqueName("exr")+", RSBIntContext ").write(writer.contextParam()).write(") throws RSBException {").newline().indent();
        writer.write("boolean ").write(writer.uniqueName("caughtEx")).write(" = false").endStatement();
        for(int i = 0; i < this.catchTags.size(); ++i)
        {
          CatchTag catchTag = (CatchTag)this.catchTags.elementAt(i);
          catchTag.writeCode(writer);
        }
        writer.write("return ").write(writer.nameOf("caughtEx")).endStatement();
        writer.dedent().write("}").newline();
        writer.releaseName("caughtEx");
        writer.releaseName("exr");
        writer.popScope();
      }
      else
        writer.write("/*#, null#*/");

      if (finallyTag != null)
      {
        writer.write("/*@*/protected void execFinally/*@*//*#, delegate#*/(RSBIntContext ").write(writer.contextParam()).write(") throws RSBException {").newline().indent();
        finallyTag.writeCode(writer);
        writer.dedent().write("}").newline();
        writer.popScope();
      }
      else
        writer.write("/*#, null#*/");
      writer.dedent().write("/*@*/}/*@*//*#)#*/");
    }
    else
      writer.newlines(1).write("/*#, null, null#*/)");
    writer.write(", ");
    writer.trailer().write(")").endStatement();
  }
}
