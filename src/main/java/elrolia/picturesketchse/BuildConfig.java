package elrolia.picturesketchse;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
