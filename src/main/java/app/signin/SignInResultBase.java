/*
 * Sign-in result that adds no members to ServiceBase and SignInResult.
 */
package app.signin;

import app.base.ServiceBase;

public class SignInResultBase extends ServiceBase implements SignInResult {
}
