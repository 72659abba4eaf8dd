/*
 * Creates an XConsole and runs its interactive console, printing any exception thrown by
 * runConsole.
 */
package eu.fenmevan.xconsole.tests;

import eu.fenmevan.xconsole.blocks.XConsole;

public class XConsoleJobMngTest {

    
    public static void main(String args[]) {
        
        XConsole cmd = new XConsole();
        
        try {
            cmd.runConsole();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    
}
