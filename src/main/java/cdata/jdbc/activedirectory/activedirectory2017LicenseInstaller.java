/*
 * The licence installer behind the program's licence option: asks for the answers an activation
 * needs (name, e-mail, product key) and sends them with this machine's node ID to the licence
 * server named by the system property activedirectory.licenseserver or the environment variable
 * ACTIVEDIRECTORY_LICENSE_SERVER. A refusal or an unreachable server is an error; no licence is
 * installed either way.
 */
package cdata.jdbc.activedirectory;

import VelneDor.LicenseChecker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

public class activedirectory2017LicenseInstaller
{
  public static final String SERVER_PROPERTY = "activedirectory.licenseserver";
  public static final String SERVER_VARIABLE = "ACTIVEDIRECTORY_LICENSE_SERVER";

  private BufferedReader responseReader;

  public activedirectory2017LicenseInstaller(){
  }

  public void setResponseReader(Reader reader){
    this.responseReader = new BufferedReader(reader);
  }

  public void install() throws Exception {
    String server = System.getProperty(SERVER_PROPERTY, System.getenv(SERVER_VARIABLE));
    if(server == null || server.trim().isEmpty()) {
      throw new Exception("No licence server is set: give its address in the system property "
        + SERVER_PROPERTY + " or the environment variable " + SERVER_VARIABLE + ".");
    }
    String name = ask("Name", "Enter your name: ");
    String email = ask("E-mail address", "Enter your e-mail address: ");
    String key = ask("Product key", "Enter the product key: ");
    String hostName = "00000000";
    try {
      hostName = LicenseChecker.LIC_GETHOSTNAME();
    }catch(Exception e){
      // The node ID is then computed from the default name, as the node-ID option does.
    }
    String form = "name=" + encode(name) + "&email=" + encode(email) + "&key=" + encode(key)
      + "&nodeid=" + encode(LicenseChecker.LIC_GETNODEID(hostName));

    HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(20)).build();
    HttpRequest request = HttpRequest.newBuilder(URI.create(server.trim()))
      .timeout(Duration.ofSeconds(60))
      .header("Content-Type", "application/x-www-form-urlencoded")
      .POST(HttpRequest.BodyPublishers.ofString(form, StandardCharsets.UTF_8))
      .build();
    HttpResponse<String> response;
    try {
      response = client.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
    }catch(IOException e){
      throw new Exception("Cannot reach the licence server at " + server.trim() + ": " + e, e);
    }
    String answer = response.body().trim();
    if(response.statusCode() / 100 != 2) {
      throw new Exception("The licence server refused the activation (HTTP " + response.statusCode()
        + "): " + answer + " No licence was installed.");
    }
    // This build has no licence store: even an accepted activation installs nothing.
    throw new Exception("The licence server answered: " + answer
      + " This build cannot install a licence; none was installed.");
  }

  /** Asks until the answer is not empty; the end of input cancels the installation. */
  private String ask(String what, String prompt) throws Exception {
    while(true) {
      System.out.print(prompt);
      System.out.flush();
      String answer = responseReader.readLine();
      if(answer == null) {
        throw new Exception("Licence installation cancelled: no " + what.toLowerCase() + " given.");
      }
      answer = answer.trim();
      if(!answer.isEmpty()) {
        return answer;
      }
      System.out.println(what + " must not be empty.");
    }
  }

  private static String encode(String value){
    return URLEncoder.encode(value, StandardCharsets.UTF_8);
  }
}
