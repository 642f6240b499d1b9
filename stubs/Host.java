/* Stand-in for the discovery host that loads the resolver: it can't be had here. It does the host's part and
 * no more: creates PASCredentialResolver with its no-argument constructor (settings from
 * PASCredentialResolver.properties in the working directory), resolves one account and prints what comes back.
 * Run: mvn -q test-compile exec:java@host -Dexec.args="IP TYPE ID"
 */
package stubs;

import java.util.Map;

import com.draritra.discovery.PASCredentialResolver;

public class Host {

	public static void main(String[] args) throws Exception {
		PASCredentialResolver resolver = new PASCredentialResolver();
		System.out.println(resolver.resolve(Map.of("ip", args[0], "type", args[1], "id", args[2])));
	}
}
