package eu.fenmevan.xconsole.blocks;

/**
 * One console command: the object whose method it calls, the name typed at the console, the method
 * name, its parameter types (fully qualified, joined by ", ", generics as written) and the help text,
 * kept as given (URL-encoded; never decoded).
 */
public class XConsoleHandle
{
    public final Object command;
    public final String commandName;
    public final String methodName;
    public final String types;
    public final String help;

    public XConsoleHandle(Object command, String commandName, String methodName, String types, String help)
    {
        this.command = command;
        this.commandName = commandName;
        this.methodName = methodName;
        this.types = types;
        this.help = help;
    }
}
