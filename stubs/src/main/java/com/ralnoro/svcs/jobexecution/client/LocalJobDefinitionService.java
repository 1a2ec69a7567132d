/* Stand-in for the platform's job execution service: job definition service; the program calls none of its operations. */
package com.ralnoro.svcs.jobexecution.client;

public class LocalJobDefinitionService implements JobDefinitionServiceInterface {
}
