/* Stand-in for the platform's job execution client: a task of a job (what newTask returns and addTask takes). */
package com.ralnoro.svcs.jobexecution.client;

public interface TaskInterface {
}
