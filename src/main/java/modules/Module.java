package modules;

/** Marks an app module that holds app-wide state. */
public interface Module {
}
