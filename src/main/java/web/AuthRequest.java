package web;

/** A page's pending HTTP-auth request (com.SWebView.Client.AuthPrompt). */
public interface AuthRequest {
}
