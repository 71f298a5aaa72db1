// Stand-in for the host's support library: progress reporting.
package com.drametia.support.progress;

public interface IProgressTool {

	void updateProgress(int work);
}
