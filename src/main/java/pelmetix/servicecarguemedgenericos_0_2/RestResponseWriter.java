/*
 * Adapts a Talend job's REST request loop to JAX-RS streaming: write puts the output stream and
 * request into a fresh global map, adds job context, runs the loop that writes the body, then
 * appends any wrapping closure. Failures surface as HTTP 500.
 */
package pelmetix.servicecarguemedgenericos_0_2;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.StreamingOutput;

/**
 * Streams a REST response by running the job's request loop with the response stream in its global map.
 */
class RestResponseWriter implements StreamingOutput {
  final ServiceCargueMedGenericos.RestServiceProviderImpl4TalendJob provider;
  private final Map request;

  RestResponseWriter(ServiceCargueMedGenericos.RestServiceProviderImpl4TalendJob provider, Map request) {
    this.provider = provider;
    this.request = request;
  }

  public void write(OutputStream output) {
    // A new map is made on each call, so concurrent responses do not share loop state.
    Map<String, Object> globalMap = new HashMap<>();
    try {
      globalMap.put("restResponseStream", output);
      globalMap.put("restRequest", this.request);
      this.provider.populateRequestWithJobContext(globalMap, this.provider.job);

      this.provider.job.tRESTRequest_1_LoopProcess(globalMap);

      // The closure text is present only if the loop stored it, and getBytes encodes it with the
      // platform default charset.
      if (globalMap.containsKey("restResponseWrappingClosure")) {
        output.write(((String)globalMap.get("restResponseWrappingClosure")).getBytes());
      }
    } catch (Throwable throwable) {
      throwable.printStackTrace();
      throw new WebApplicationException(throwable, 500);
    } finally {
      // This runs even after a failure, so data source connections placed in the map during the
      // loop are still closed.
      this.provider.closePassedDataSourceConnections(globalMap);
    }
  }
}
