/*
 * Sends two commands straight through XConsole.execute, each with a list of parameters, and then
 * enters the interactive console.
 */
package eu.fenmevan.xconsole.tests;

import eu.fenmevan.xconsole.blocks.XConsole;

import java.util.ArrayList;

public class XConsoleTest {

    
    public static void main(String args[]) {
        
        ArrayList<Object> params = new ArrayList<Object>();
        params.add("bla 1");
        params.add("bla 2");
        params.add("bla 3");
        
        
        
        XConsole cmd = new XConsole();
        cmd.execute("CMD", params);
                     
        // The same list is cleared and reused, so the second command gets only the one string
        // "bork 1".
        params.clear();
        params.add("bork 1");
        cmd.execute("cron_rmUUID", params);
        
        
        try {
            cmd.runConsole();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    
}
