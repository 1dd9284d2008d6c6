/*
 * Builds an UpdateManager around a CheckerProvider, and getChecker asks that provider for a
 * checker on every call. The default provider always returns the shared AppUpdateChecker instance,
 * so with it, repeated getChecker calls give back the same checker and share its running-check
 * flag.
 */
package nox.update;

/**
 * Manager of app update
 *
 */
public class UpdateManager {
	private Builder builder;
	
	private UpdateManager(Builder builder) {
		if(builder==null)
			throw new IllegalArgumentException("builder is null");
		this.builder = builder;
	}
	
	public UpdateChecker getChecker(){
		return builder.checkerProvider.create();
	}
	
	public static class Builder {
		private UpdateChecker.CheckerProvider checkerProvider;
		public Builder(UpdateChecker.CheckerProvider checkerProvider) {
			this.checkerProvider = checkerProvider;
		}
		
		public UpdateManager build(){
			return new UpdateManager(this);
		}
	}
	
	/**
	 * default UpdateChecker provider
	 *
	 */
	public static final class DefaultCheckerProvider implements UpdateChecker.CheckerProvider {

		@Override
		public UpdateChecker create() {
			return getChecker();
		}
		
		public AppUpdateChecker getChecker(){
			return AppUpdateChecker.getInstance();
		}
	}
}
