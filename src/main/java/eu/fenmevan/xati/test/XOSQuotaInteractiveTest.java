/*
 * Runs a console menu for manually exercising the quota calls of XXOSQuotaLib. The main menu loop
 * hands control to a user submenu, which reads a user name and a quota string and passes the
 * parsed memory, disk and cpu flag/amount pairs plus the name to setupQuota, modifyQuota or
 * clearQuota, printing the result. Each loop catches any exception per iteration, so a bad entry
 * reports a stack trace and the menu is shown again.
 */
package eu.fenmevan.xati.test;

import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

import eu.fenmevan.xati.API.XXOSQuotaLib;
import eu.fenmevan.xconsole.blocks.XConsole;

/**
 * Simple menu-based interactive test of XATI-exposed quota library.
 *
 */
public class XOSQuotaInteractiveTest {

  static Logger logger = Logger.getLogger(XConsole.class);

  /**
   * Prints the menu bar (BRIEF versions)
   */
  protected void printMenu() {
		// The letters listed here must match the cases in mainMenu's switch, since this text is
		// the only guide the user gets.
		String output = "";
		output += " u\tManage users\n";
    output += " r\tManage roles\n";
    output += " g\tManage groups\n";
		output += " m  \tprint this menu\n";
		output += " q  \tquit\n";
		System.out.println(output);
	}

  /**
   * Prints the menu bar for manageUsers(), i.e., user administration
   */
  protected void printUsersMenu() {
		String output = "";
    output += "USER MANAGEMENT\n";
		output += " v\tView user quota\n";
    output += " s\tSet user quota\n";
    output += " n\tModify user quota\n";
    output += " c\tClear user quota\n";
		output += " m  \tprint this menu\n";
		output += " q  \tquit\n";
		System.out.println(output);
	}

  /** Returns user name **/
  private String getUserName() {
    // Starts empty so that an IOException while reading yields an empty name rather than null.
    String userName = "";

    // Get user name
    try {
		  System.out.print("Enter user's name:");
      userName = ConsoleMenuHelper.readString();
    }
    catch(IOException ie) {
      logger.error( ie.getMessage());
      ie.printStackTrace();
    }
    return userName;
  }

  /** Returns quota object **/
  private ResQuota getQuota() {
    // A fresh quota is returned on empty input or a read error, so callers always get an object
    // with whatever defaults ResQuota holds.
    ResQuota quota = new ResQuota();

    // Get quota
		System.out.print("Enter quota: ");
    try {
      String qString = ConsoleMenuHelper.readString();
      
      // Parse it
      if ( qString.length() > 0 ) {
        // tokenize
        StringTokenizer st = new StringTokenizer(qString);
        // Input is read as triples of resource, kind and amount; for example "cpu hard 50 mem soft
        // 1024" sets cpuFlag true, cpuAmount 50, memFlag false and memAmount 1024, leaving the
        // disk fields untouched.
        try {
          while ( st.hasMoreTokens() ) {
            String t = st.nextToken().toLowerCase();
            // If the token count is not a multiple of three, this or the next call throws
            // NoSuchElementException, which stops parsing but keeps the triples already applied.
            String t1 = st.nextToken().toLowerCase();
            // A non-numeric amount throws NumberFormatException, which is not caught here and
            // reaches the catch-all in manageUsers.
            Integer amount = Integer.parseInt(st.nextToken());
            // flag
            Boolean flag = false;
            if ( t1.equals("hard") ) {
              flag = true;
            } else if ( t1.equals("soft") ) {
              flag = false;
            } else {
              System.out.println("Unrecognised token: "+t1);
            }
            // name
            if ( t.equals("cpu") ) {
              quota.cpuFlag = flag;
              quota.cpuAmount = amount;
            }
            else if ( t.equals("mem") ) {
              quota.memFlag = flag;
              quota.memAmount = amount;
            }
            else if ( t.equals("disk") ) {
              quota.diskFlag = flag;
              quota.diskAmount = amount;
            } else {
              System.out.println("Unrecognised token: "+t);
            }
          }
        } catch (NoSuchElementException ne) {
          System.out.println("Wrong quota format!");
        }
      }

    } catch(IOException ie) {
      logger.error( ie.getMessage());
      ie.printStackTrace();
    }

    return quota;
  }

  /**
   * Manages users
   *
   */
  protected void manageUsers() {

    boolean exitSubMenu = false;
		while( ! exitSubMenu ) {
		  printUsersMenu();

		  // Reset each pass so values from an earlier command never carry into the next one.
		  String userName = "";
		  ResQuota quota = new ResQuota();

		  // get menu selection
		  System.out.print("# ");
		  try {
  		  char entryChr = ConsoleMenuHelper.readMenuSelection();

        switch(Character.toLowerCase(entryChr)) {
					// Every change command takes the name first and then the quota, and passes the
					// arguments in the order memory, disk, cpu, name.
					case 'c' : { userName = getUserName(); quota = getQuota(); System.out.println("Clear quota for user " + userName + ": " + XXOSQuotaLib.clearQuota(quota.memFlag, quota.memAmount, quota.diskFlag, quota.diskAmount, quota.cpuFlag, quota.cpuAmount, userName)); break; }

					case 'm' : {
					  printUsersMenu();
					  break;
					}
					case 'n' : { userName = getUserName(); quota = getQuota(); System.out.println("Modify quota for user " + userName + ": " + XXOSQuotaLib.modifyQuota(quota.memFlag, quota.memAmount, quota.diskFlag, quota.diskAmount, quota.cpuFlag, quota.cpuAmount, userName)); break; }
					case 'q' : exitSubMenu = true; break;
          case 's' : { userName = getUserName(); quota = getQuota(); System.out.println("Set quota for user " + userName + ": " + XXOSQuotaLib.setupQuota(quota.memFlag, quota.memAmount, quota.diskFlag, quota.diskAmount, quota.cpuFlag, quota.cpuAmount, userName)); break; }
					case 'v' : { userName = getUserName(); System.out.println("Quota for user " + userName + ": nope."); break; }

					default  : System.out.println("Unknown command. Press m for menu.");
				}
			}

			// Catch all
			catch(Exception ex) {
				// Catching here instead of outside the while keeps the submenu running after a
				// failed command.
				System.err.println("Exception\n");
				ex.printStackTrace(System.err);
			}
		}
  }

	/** The main menu **/
	public void mainMenu() {

		// Only 'q' ends this loop; returning from manageUsers comes back here and reprints the
		// main menu.
		boolean exitMenu = false;
		while( ! exitMenu ) {
		  printMenu();

		  // get menu selection
		  System.out.print("# ");
		  try {
  		  char entryChr = ConsoleMenuHelper.readMenuSelection();

        // run switch based on this
				switch(Character.toLowerCase(entryChr)) {

					// manage users
					case 'u' : { manageUsers(); break; }
					// manage role
					case 'r' : { System.out.println("To be added!"); break; }
          // manage groups                                                                               
          case 'g' : { System.out.println("To be added!"); break; }
					// print menu
					case 'm' : {
					  printMenu();
					  break;
					}
					// exit
 					case 'q' : exitMenu = true; break;
					default  : System.out.println("Unknown command. Press m for menu.");
				}
			}

			// Catch all
			catch(Exception ex) {
				System.err.println("Exception\n");
				ex.printStackTrace(System.err);
			}
		}
	}

	/**
	 * Starts the interactive session, which blocks on console input until the user quits the main
	 * menu.
	 */
	public static void main(String[] args) {
		new XOSQuotaInteractiveTest().mainMenu();
	}
}
