/*
 * Runs a small HTTP service that turns a POSTed text body into a JSON-style array with one string
 * per line. A POST reaches the nested resource, which passes itself and a map holding the body
 * under BODY to a RestResponseWriter. The job's loop method reads a request map and an output
 * stream from a globalMap. It writes everything except the closing bracket, which it leaves in
 * that map.
 */
package pelmetix.servicecarguemedgenericos_0_2;

import java.io.OutputStream;
import java.net.URI;
import java.sql.Connection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.POST;
import javax.ws.rs.Path;

import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;

/** The job: answers POSTed generic medicines, one a line, as a JSON array. */
public class ServiceCargueMedGenericos {
  // Shared by all requests, connections among them.
  final Map<String, Object> context = new HashMap<>();

  void tRESTRequest_1_LoopProcess(Map<String, Object> globalMap) throws Exception {
    // The cast expects restRequest to hold a map with a BODY string, and a missing entry throws
    // here.
    String body = (String) ((Map) globalMap.get("restRequest")).get("BODY");
    ((OutputStream) globalMap.get("restResponseStream"))
        .write(("[\"" + String.join("\",\"", body.split("\n")) + '"').getBytes());
    // The closing bracket is stored rather than written, so whatever finishes the stream adds it
    // last.
    globalMap.put("restResponseWrappingClosure", "]");
  }

  @Path("/")
  public static class RestServiceProviderImpl4TalendJob {
    final ServiceCargueMedGenericos job = new ServiceCargueMedGenericos();

    @POST
    public RestResponseWriter post(String body) {
      return new RestResponseWriter(this, Collections.singletonMap("BODY", body));
    }

    void populateRequestWithJobContext(Map<String, Object> globalMap, ServiceCargueMedGenericos job) {
      globalMap.putAll(job.context);
    }

    /**
     * Each value is closed inside its own try, so one failing close does not stop the rest.
     */
    void closePassedDataSourceConnections(Map<String, Object> globalMap) {
      for (Object value : globalMap.values()) {
        try {
          if (value instanceof Connection) {
            ((Connection) value).close();
          }
        } catch (Exception e) {
          // Printed, not thrown: this runs in a finally.
          e.printStackTrace();
        }
      }
    }
  }

  public static void main(String[] args) {
    // Registers one resource instance, so every request shares its job and that job's context.
    JdkHttpServerFactory.createHttpServer(URI.create("http://localhost:8088/"),
        new ResourceConfig().register(new RestServiceProviderImpl4TalendJob()));
  }
}
