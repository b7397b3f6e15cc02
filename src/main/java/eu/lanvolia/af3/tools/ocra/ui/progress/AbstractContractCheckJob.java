package eu.lanvolia.af3.tools.ocra.ui.progress;

import eu.lanvolia.af3.tools.ocra.contract.Contract;
import eu.lanvolia.af3.tools.ocra.contract.service.IContractService;
import eu.lanvolia.af3.tools.ocra.run.OCRARunnerBase;
import eu.lanvolia.af3.tools.ocra.run.OCRARunnerFactory;
import eu.lanvolia.af3.tools.ocra.ui.views.trace.TraceTreeView;
import eu.lanvolia.af3.tools.ocra.utils.ComponentUtil;
import eu.lanvolia.af3.tools.ocra.xml.verification.OcraOutput;
import eu.lanvolia.af3.tools.ocra.xml.verification.OcraResult;

import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.fortiss.af3.component.model.Component;
import org.fortiss.af3.component.utils.ComponentUtils;
import org.fortiss.af3.tools.base.ILazyResult;
import org.fortiss.tooling.kernel.service.ICommandStackService;
import org.fortiss.tooling.kernel.service.IPersistencyService;

/**
 * Generic check job that launch OCRA on a component in a background job.
 */
public abstract class AbstractContractCheckJob extends Job {

	/** The logger */
	private static final Logger logger = Logger.getLogger(AbstractContractCheckJob.class);
	
	/** The type of checking requested */
	private final OCRARunnerFactory.CHECK_TYPE checkType;
	
	/** The component to verify */
	protected final Component component;
	
	/** The contracts description */
	protected final List<Contract> contracts;
	
	/** The OCRA executable (with path) */
	protected final String checkerExecutable;
	
	/** The runner used to execute OCRA. */
	protected OCRARunnerBase ocraRunner;
	
	/** The timeout for the verification */
	private long checkTimeout = 60000;
	
	/**
	 * Create a new job with the given parameters.
	 * 
	 * @param checkType The type of checking requested
	 * @param jobName The string to be displayed for the job
	 * @param component The component to verify
	 * @param contracts The contracts description
	 * @param checkerExecutable The OCRA executable (with path)
	 */
	public AbstractContractCheckJob(
			OCRARunnerFactory.CHECK_TYPE checkType,
			String jobName,
			Component component,
			List<Contract> contracts, 
			String checkerExecutable) {
		// The check type names this job's error dialogs and is the key under which contract
		// results are stored.
		super(jobName);
		
		this.checkType = checkType;
		this.component = component;
		this.contracts = contracts;
		this.checkerExecutable = checkerExecutable;
	}

	/*
	 *  (non-Javadoc)
	 * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	protected IStatus run(IProgressMonitor monitor) {
		
		// The job runs off the UI thread, so every dialog and model change below goes through this
		// display.
		final Display display = PlatformUI.getWorkbench().getDisplay();
		
		// The total amount of work is unknown because OCRA's running time cannot be predicted.
		monitor.beginTask(new StringBuilder("Component ").append(component.getName()).toString(), IProgressMonitor.UNKNOWN);
		try {
			// If the factory returns null, nothing runs and the job still ends with OK_STATUS.
			this.ocraRunner = OCRARunnerFactory.getOCRARunner(component, contracts, checkType);
			if (this.ocraRunner != null) {
				// The executable given to the constructor replaces whatever command the factory's
				// runner held.
				this.ocraRunner.setToolCommand(checkerExecutable);
				// get waits at most checkTimeout, which is 60000 unless set otherwise. A null
				// result covers both a timeout and a tool failure.
				ILazyResult<OcraOutput> currentLazy = this.ocraRunner.runTool();
				//waits for OCRA to terminate the work
				OcraOutput ocraResp = currentLazy.get(checkTimeout);
				// In case a problem occurred
				if (ocraResp == null) {
					// We check if an error was reported by the runner
					final String errorMessage = this.ocraRunner.getLastError();
					// With no error message from the runner, the job cancels without showing
					// anything.
					if (errorMessage != null) {
						final Runnable showErrorJob = new Runnable() {
							
							@Override
							public void run() {
								MessageDialog.openError(display.getActiveShell(), checkType.name(), errorMessage);
							}
						};
						// syncExec blocks until the dialog is closed, so the process is killed
						// only afterwards.
						display.syncExec(showErrorJob);
					}
					// Clearing the runner stops canceling() from acting on a process this job has
					// already killed.
					this.ocraRunner.killToolRunnerProcess();
					this.ocraRunner = null;
					return Status.CANCEL_STATUS;
				}
				else {
					//We fill contract status with latest values
					final List<Component> children = ComponentUtils.getAllSubComponentsRecursively(this.component);
					// We iterate through all results parsed by OCRA
					for (OcraResult ocraRes : ocraResp.getOcraResult()) {
						// We iterate through all components parsed by OCRA (normally only one)
						for (eu.lanvolia.af3.tools.ocra.xml.verification.Component compResult : ocraRes.getComponent()) {
							// And in each component we iterate on all contracts
							for (final eu.lanvolia.af3.tools.ocra.xml.verification.Contract cntrResult : compResult.getContract()) {
								// first we look if there is a subcomponent that has the same type
								if (children != null) {
									for (final Component child : children) {
										// Sub-components are matched by name against the component
										// type that OCRA reports. Only the first match gets the
										// result.
										if (child.getName().equals(ComponentUtil.getComponentName(compResult.getType()))) {
											display.syncExec(new Runnable() {
												
												@Override
												public void run() {
													// The contract result is set as a command on the
													// child's command stack, running on the UI thread.
													ICommandStackService.getInstance().runAsCommand(child, new Runnable() {
														
														@Override
														public void run() {
															IContractService.INSTANCE.setContractCheckResult(
																	child, cntrResult.getName(), checkType, cntrResult.getCheckResult());
														}
													});
												}
											});
											// The search stops here, so later sub-components with
											// the same name are left unchanged.
											break;
										}
									}
								}
								// We also set the result on the current component
								display.syncExec(new Runnable() {
									
									@Override
									public void run() {
										// The result is also recorded on the verified component,
										// whether or not a sub-component matched.
										ICommandStackService.getInstance().runAsCommand(component, new Runnable() {
											
											@Override
											public void run() {
												IContractService.INSTANCE.setContractCheckResult(
													component, cntrResult.getName(), checkType, cntrResult.getCheckResult());
											}
										});
									}
								});
							}
						}
					}
						
					//On UI thread we save
					display.asyncExec(new Runnable() {

						@Override
						public void run() {
							// All the syncExec updates above have already finished when this runs,
							// so the save includes every result.
							IPersistencyService.getInstance().doSave(new NullProgressMonitor());
						}
					});
					
					// We display the results
						final Runnable updateTraceViewJob = new Runnable() {
							
							@Override
							public void run() {
								try {
									// If there is no active window, or the view is not a
									// TraceTreeView, the exception is only logged and the job
									// still succeeds.
									TraceTreeView viewPart = (TraceTreeView) PlatformUI.getWorkbench()
											.getActiveWorkbenchWindow().getActivePage().showView("eu.lanvolia.af3.tools.ocra.ui.views.trace.TraceTreeView", null, IWorkbenchPage.VIEW_VISIBLE);
									if (viewPart != null) {
										viewPart.setContracts(contracts);
									}
								} catch (Exception e) {
									logger.error(e);
								}
							}
						};
						display.asyncExec(updateTraceViewJob);
				}
			}
			
		}
		catch (Exception e) {
			// Any failure is logged, kills the external process and cancels the job; no error
			// status is returned.
			logger.error(new StringBuilder("Error verifying component ").append(this.component.getName()).toString(), e);
			if (this.ocraRunner != null) {
				this.ocraRunner.killToolRunnerProcess();
			}
			this.ocraRunner = null;
			return Status.CANCEL_STATUS;
		}
		
		return Status.OK_STATUS;
	}
	
	/*
	 *  (non-Javadoc)
	 * @see org.eclipse.core.runtime.jobs.Job#canceling()
	 */
	@Override
	protected void canceling() {
		
		// Method called when we explicitly cancel the job. The field is read once, as the job
		// thread may clear it meanwhile.
		OCRARunnerBase runner = ocraRunner;
		if (runner != null) {
			// Stops the external OCRA process when the job is cancelled. If no runner is active,
			// nothing is done.
			runner.killToolRunnerProcess();
		}
	}
	
	/**
	 * Return the type of check performed by the instance of this job.
	 * 
	 * @return The type of check performed by this job or null
	 */
	public OCRARunnerFactory.CHECK_TYPE getCheckType() {
		return checkType;
	}

	/**
	 * @return the checkTimeout
	 */
	public long getCheckTimeout() {
		return checkTimeout;
	}

	/**
	 * @param checkTimeout the checkTimeout to set
	 */
	public void setCheckTimeout(long checkTimeout) {
		this.checkTimeout = checkTimeout;
	}
}
