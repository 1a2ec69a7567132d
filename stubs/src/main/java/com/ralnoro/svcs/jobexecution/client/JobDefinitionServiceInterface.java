/* Stand-in for the platform's job execution client: job definition service (injected by the program but not called). */
package com.ralnoro.svcs.jobexecution.client;

public interface JobDefinitionServiceInterface {
}
