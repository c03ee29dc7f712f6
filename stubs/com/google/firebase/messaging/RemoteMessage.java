// Stand-in for Firebase Messaging's RemoteMessage: a pushed message (none arrive here).
package com.google.firebase.messaging;

public class RemoteMessage {
}
