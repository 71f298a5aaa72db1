// Stand-in for the host's support library: progress reported to an Eclipse monitor.
package com.drametia.support.progress;

import org.eclipse.core.runtime.IProgressMonitor;

public class JobProgress implements IProgressTool {

	private final IProgressMonitor monitor;

	public JobProgress(IProgressMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void updateProgress(int work) {
		if (monitor != null)
			monitor.worked(work);
	}
}
