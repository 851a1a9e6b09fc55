/*
 * Posts a two-line body through the resource and checks the bytes written to an in-memory stream.
 */
package pelmetix.servicecarguemedgenericos_0_2;

import java.io.ByteArrayOutputStream;

/** Runs the job as the service does. */
public class ServiceCargueMedGenericosTest {
  public void testPost() {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    new ServiceCargueMedGenericos.RestServiceProviderImpl4TalendJob().post("a\nb").write(output);
    // Expects the closing bracket too, which the job itself only leaves in its map.
    assert output.toString().equals("[\"a\",\"b\"]") : output;
  }
}
