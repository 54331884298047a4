/*
 * Stand-in for the push host's side of Firebase's instance id (Google Play services, absent here):
 * getToken() answers the token the host has handed the device, null until it hands one.
 * Applied to every run through src/test/resources/robolectric.properties.
 */
package stubhost;

import com.google.firebase.iid.FirebaseInstanceId;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FirebaseInstanceId.class)
public class PushHostInstanceId {

    public static String token;

    @Implementation
    public String getToken() {
        return token;
    }
}
