/*
 * Command-line entry point that parses the arguments with DriverRunner, then either answers one
 * informational option and returns or runs the interactive console.
 */
package cdata.jdbc.activedirectory;

import VelneDor.CommandLine;
import VelneDor.ConsoleUi;
import VelneDor.DriverRunner;
import VelneDor.LicenseChecker;

import java.io.InputStreamReader;

public class ActiveDirectoryDriverMain
{
  public static void main( String[] args ){ 
    try {
      CommandLine commandLine = DriverRunner.parse(args);
      // Options are checked in this order and only the first one present is handled. If the host
      // name lookup throws, hostName keeps its initial value, the node ID is still computed from
      // it and printed, and the error message follows.
      if(commandLine.hasOption(DriverRunner.NODE_ID_OPTION)) {
        String hostName = "00000000";
        Exception exception = null;
        try {
          hostName = LicenseChecker.LIC_GETHOSTNAME();
        }catch(Exception e){
          exception = e;
        }
        String nodeID = LicenseChecker.LIC_GETNODEID(hostName);
        System.out.println("Hostname: "+hostName+"\tNodeId: "+nodeID);
        if(exception != null) {
          System.out.println("Error getting hostname: "+exception.getMessage());
        }
        return;
      }
      else if( commandLine.hasOption(DriverRunner.BUILD_OPTION)){
        System.out.println(6428);
        return;
      }
      else if(commandLine.hasOption(DriverRunner.VERSION_OPTION)) {
        System.out.println("\r\nAcme JDBC Driver for Active Directory 2017 (Build: 17.0.6428.0)\r\nCopyright (c) 2017 Acme Corp. - All rights reserved.");
        return; 
      }
      else if(commandLine.hasOption(DriverRunner.LICENSE_OPTION)) {
        activedirectory2017LicenseInstaller installer = new activedirectory2017LicenseInstaller();
        InputStreamReader irs = new InputStreamReader(System.in);
        installer.setResponseReader(irs);
        installer.install();
        return;
      }
      // With none of those options set, control passes to DriverRunner with a ConsoleUi.
      DriverRunner.run(new ConsoleUi(), commandLine, "Acme JDBC Driver For Active Directory 2017");
    }catch(Exception e){
      // Any exception prints its message and ends the JVM with status -1.
      System.out.println("Error: "+e.getMessage());
      System.exit(-1);
    }
  }
}
