/*
 * Plain holder of one processor's socket, core, APIC and logical ids plus per-package counts, with
 * -1 as the APIC default.
 */
package draralix;

public class CPU
{
	public int	_socket_id	= 0;
	public int	_core_id	= 0;
	public int	_apic_id	= -1;
	public int	_logical_id	= 1;
	public int	_max_log_count	= 1;
	public int	_max_core_count	= 1;
}
