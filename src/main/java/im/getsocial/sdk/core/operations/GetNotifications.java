/*
 * Reads the current user's notifications in one READ request and keeps them, parsed by
 * ResourceFactory, in notifications.
 */
package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.operation.ApiRequest;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.Notification;

import org.json.JSONObject;

/**
 * The newest notifications of the current user.
 */
public class GetNotifications extends ApiRequest {
    public ResourceFactory<Notification> notifications;

    @Override
    public void execute() {
        // The limit is fixed at [0,50], the first 50 from offset 0, with no fields to page
        // further.
        send("users/<USER>/notifications", GetSocialCommunication.Operation.READ, "{\"limit\":[0,50]}");
    }

    @Override
    protected void onAnswer(JSONObject response) throws Exception {
        notifications = new ResourceFactory<>(Notification.class, response);
    }
}
