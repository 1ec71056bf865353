package app.legacy;

/**
 * Base for actions run through execute(); subclasses supply the work.
 */
@Deprecated
public abstract class DeprecatedAction {

    /**
     * Perform this action
     */
    public abstract void execute();
}
