/*
 * Subclasses Firebase's instance-ID service without overriding any of its behaviour.
 */
package ma.babmagazine.Firebase;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceService extends FirebaseInstanceIdService {
}
