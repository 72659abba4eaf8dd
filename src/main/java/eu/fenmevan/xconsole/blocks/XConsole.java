package eu.fenmevan.xconsole.blocks;

import eu.fenmevan.system.communication.net.SingleCommAddress;
import eu.fenmevan.xconsole.command.XConCronDaemon;
import eu.fenmevan.xconsole.command.XConDaemon;
import eu.fenmevan.xconsole.command.XConJobMng;
import eu.fenmevan.xconsole.command.XConRCAClient;
import eu.fenmevan.xconsole.command.XConRCAServer;
import eu.fenmevan.xconsole.command.XConResMng;
import eu.fenmevan.xconsole.command.XConVOPS;
import eu.fenmevan.xosd.resmng.data.ResourceDescriptorRecord;
import eu.fenmevan.xosd.security.rca.ResourceID;
import eu.fenmevan.xosd.utilities.security.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * The console: holds the handles of every xconsole.command class and calls their methods by name,
 * either directly (execute) or from lines typed on standard input (runConsole).
 */
public class XConsole
{
    private final ArrayList<XConsoleHandle> handles = new ArrayList<XConsoleHandle>();

    /** Creates each command class and takes the handles of its register(). */
    public XConsole()
    {
        handles.addAll(new XConCronDaemon().register());
        handles.addAll(new XConDaemon().register());
        handles.addAll(new XConJobMng().register());
        handles.addAll(new XConRCAClient().register());
        handles.addAll(new XConRCAServer().register());
        handles.addAll(new XConResMng().register());
        handles.addAll(new XConVOPS().register());
    }

    /**
     * Calls the command's method with params and returns its result. An unknown command, a wrong
     * number of params or a failed call is printed and answers null.
     */
    public Object execute(String cmd, ArrayList<Object> params)
    {
        XConsoleHandle h = find(cmd, params.size());
        if (h == null)
            return null;
        try
        {
            Method m = h.command.getClass().getMethod(h.methodName, classes(h));
            return m.invoke(h.command, params.toArray());
        }
        catch (InvocationTargetException e)
        {
            System.out.println(cmd + " failed: " + e.getCause());
        }
        catch (Exception e)
        {
            System.out.println(cmd + " failed: " + e);
        }
        return null;
    }

    /**
     * Reads lines from standard input until "quit" or end of input. Each line is a command and its
     * arguments (separated by blanks; double quotes keep blanks in one argument); every argument is
     * turned into its parameter's type, then the command is executed and a non-null result printed.
     */
    public void runConsole() throws IOException
    {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null)
        {
            ArrayList<String> words = split(line);
            if (words.isEmpty())
                continue;
            String cmd = words.remove(0);
            if (cmd.equals("quit"))
                break;
            XConsoleHandle h = find(cmd, words.size());
            if (h == null)
                continue;
            ArrayList<String> types = types(h);
            ArrayList<Object> params = new ArrayList<Object>();
            try
            {
                for (int i = 0; i < words.size(); i++)
                    params.add(convert(types.get(i), words.get(i)));
            }
            catch (Exception e)
            {
                System.out.println("Argument " + (params.size() + 1) + " of " + cmd + " is not a "
                        + types.get(params.size()) + ": " + e.getMessage());
                continue;
            }
            Object res = execute(cmd, params);
            if (res != null)
                System.out.println(res);
        }
    }

    /**
     * The handle that cmd names and that takes count parameters, or null after printing why not.
     * A command name shared by several handles is typed as the method name instead.
     */
    private XConsoleHandle find(String cmd, int count)
    {
        ArrayList<XConsoleHandle> named = new ArrayList<XConsoleHandle>();
        ArrayList<String> sharing = new ArrayList<String>();
        for (XConsoleHandle h : handles)
        {
            boolean shared = isShared(h.commandName);
            if (shared ? h.methodName.equals(cmd) : h.commandName.equals(cmd))
                named.add(h);
            if (shared && h.commandName.equals(cmd))
                sharing.add(h.methodName);
        }
        if (named.isEmpty())
        {
            if (sharing.isEmpty())
                System.out.println("Unknown command: " + cmd);
            else
                System.out.println(cmd + " names several methods; type one of " + sharing);
            return null;
        }
        ArrayList<Integer> counts = new ArrayList<Integer>();
        for (XConsoleHandle h : named)
        {
            if (types(h).size() == count)
                return h;
            counts.add(types(h).size());
        }
        System.out.println(cmd + " takes " + counts + " argument(s), not " + count);
        return null;
    }

    private boolean isShared(String commandName)
    {
        int n = 0;
        for (XConsoleHandle h : handles)
            if (h.commandName.equals(commandName))
                n++;
        return n > 1;
    }

    /** The handle's parameter types as written, split at the commas outside generics. */
    private static ArrayList<String> types(XConsoleHandle h)
    {
        ArrayList<String> types = new ArrayList<String>();
        int depth = 0, start = 0;
        String s = h.types;
        for (int i = 0; i <= s.length(); i++)
        {
            char c = i < s.length() ? s.charAt(i) : ',';
            if (c == '<')
                depth++;
            else if (c == '>')
                depth--;
            else if (c == ',' && depth == 0)
            {
                String t = s.substring(start, i).trim();
                if (!t.isEmpty())
                    types.add(t);
                start = i + 1;
            }
        }
        return types;
    }

    /** The parameter classes of the handle's method (generics dropped). */
    private static Class<?>[] classes(XConsoleHandle h) throws ClassNotFoundException
    {
        ArrayList<String> types = types(h);
        Class<?>[] classes = new Class<?>[types.size()];
        for (int i = 0; i < classes.length; i++)
        {
            String t = types.get(i);
            classes[i] = Class.forName(t.contains("<") ? t.substring(0, t.indexOf('<')) : t);
        }
        return classes;
    }

    /** The typed word as a value of the given parameter type. */
    private static Object convert(String type, String word) throws Exception
    {
        switch (type)
        {
            case "java.lang.String":
                return word;
            case "java.lang.Integer":
                return Integer.valueOf(word);
            case "java.lang.Long":
                return Long.valueOf(word);
            case "java.lang.Boolean":
                if (!word.equalsIgnoreCase("true") && !word.equalsIgnoreCase("false"))
                    throw new IllegalArgumentException("neither true nor false: " + word);
                return Boolean.valueOf(word);
            case "java.security.cert.X509Certificate":
                return Utils.readX509Certificate(word, new char[0]);
            case "eu.fenmevan.xosd.resmng.data.ResourceDescriptorRecord":
                // typed as the node's address, host:port or as printed (tcp:///host:port)
                ResourceDescriptorRecord record = new ResourceDescriptorRecord();
                record.communicationAddress = SingleCommAddress.parse(word);
                return record;
            case "eu.fenmevan.xosd.security.rca.ResourceID":
                return ResourceID.of((ResourceDescriptorRecord) convert("eu.fenmevan.xosd.resmng.data.ResourceDescriptorRecord", word));
            case "java.util.ArrayList<java.lang.String>":
                ArrayList<String> list = new ArrayList<String>();
                for (String s : word.split(","))
                    if (!s.trim().isEmpty())
                        list.add(s.trim());
                return list;
            default:
                throw new IllegalArgumentException("this type cannot be typed at the console");
        }
    }

    /** The words of a line: separated by blanks, a double-quoted part keeps its blanks. */
    private static ArrayList<String> split(String line)
    {
        ArrayList<String> words = new ArrayList<String>();
        StringBuilder w = null;
        boolean quoted = false;
        for (char c : line.toCharArray())
        {
            if (c == '"')
            {
                quoted = !quoted;
                if (w == null)
                    w = new StringBuilder();
            }
            else if (Character.isWhitespace(c) && !quoted)
            {
                if (w != null)
                    words.add(w.toString());
                w = null;
            }
            else
            {
                if (w == null)
                    w = new StringBuilder();
                w.append(c);
            }
        }
        if (w != null)
            words.add(w.toString());
        return words;
    }
}
